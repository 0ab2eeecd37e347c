package de.valmelio.installer.Classes;

/**
 * An extension as the backend lists it: the file name and its file type.
 */
public class Extension {
    private String data;
    private String end;

    public String getData() {
        return data;
    }

    public String getEnd() {
        return end;
    }
}
