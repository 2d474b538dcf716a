/*
 * Serializable text label; the two-argument constructor keeps only the text and ignores the type.
 */
package endless.data;

import java.io.Serializable;

public class Label2 implements Serializable {

    public Label2() {}

    public Label2(int type, String text) {
        this.text = text;
    }

    public String text;

    public static final long serialVersionUID = 2684657309332033242L;
}
