/* Replacement for the tanklib library: one entry of a single-choice list. */
package com.app.tanklib.model;

import java.io.Serializable;

public class ChoiceItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public boolean isChoice;

    @Override
    public boolean equals(Object o) {
        return o instanceof ChoiceItem && id != null && id.equals(((ChoiceItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
