package ch.allatix.workflows.registration;

// use this to create checkbox items like elements
public class ElementCheckboxItem extends ElementInput{

    /**
     * The base constructor runs first and sets value to null, so the put below must come after
     * super to replace it with false.
     */
    public ElementCheckboxItem(){
        super();
        // mark this input as a checkbox
        input.put("type", "checkbox");
        // reserve the value property without checked
        input.put("value", false);
    }

    // set the initial state of the checkbox
    // default: unchecked
    public ElementCheckboxItem setInitialChecked(boolean checked){
        // Overwrites the same value key, so the last call wins; nothing else reads a separate
        // checked flag.
        input.put("value", checked);
        return this;
    }
}
