/*
 * Stand-in for com.kroegerama.imgpicker (not served by any registry): how BottomSheetImagePicker
 * shows its camera and gallery choices (None hides one; Button and Tile both show a button).
 */
package com.kroegerama.imgpicker;

public enum ButtonType {
    None, Button, Tile
}
