package ch.allatix.workflows.registration;

// use this to create text like elements.
public class ElementTextInput extends ElementInput{

    public ElementTextInput(){
        // Type and placeholder are set after super so subclass keys sit next to the base defaults.
        super();
        // mark this input as a text field
        input.put("type", "input");
        // default: empty placeholder
        input.put("placeholder", "");
    }

    // set the placeholder of the text field
    public ElementTextInput setPlaceholder(String placeholder){
        input.put("placeholder", placeholder);
        return this;
    }
}
