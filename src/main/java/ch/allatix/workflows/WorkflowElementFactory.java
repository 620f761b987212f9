/*
 * Creates workflow elements by id from registered classes, making a new instance through the
 * no-argument constructor on each call. A null or unregistered id, or a class that cannot be
 * instantiated, gives null.
 */
package ch.allatix.workflows;

import java.util.HashMap;

public class WorkflowElementFactory {
    private HashMap<String, Class> classes = new HashMap<>();

    public WorkflowElementFactory() {

    }

    public WorkflowElement getElement(String elementName) {
        if (elementName == null || !classes.containsKey(elementName)) {
            return null;
        }
        try {
            return (WorkflowElement) classes.get(elementName).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

    public void addClass(String id, Class c) {
        // Registering an id again replaces the earlier class.
        classes.put(id, c);
    }
}
