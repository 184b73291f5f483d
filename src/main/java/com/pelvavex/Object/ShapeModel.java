/*
 * A shape's drawable name and whether the list shows it as selected.
 */
package com.pelvavex.Object;

public class ShapeModel {

    public String name;
    public boolean isSelected;

    public ShapeModel(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }
}
