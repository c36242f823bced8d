/*
 * A GridProduct row holding one boxed Integer, ImageSource, which is null until setImageSource
 * runs; getType returns SLIDER_TYPE.
 */
package com.belrolix.www.belrolix.model;

public class GridSlider extends GridProduct {
    private Integer ImageSource;


    public GridSlider(String headerText) {
        super(headerText);
    }

    public Integer getImageSource() {
        return ImageSource;
    }

    public void setImageSource(Integer imageSource) {
        ImageSource = imageSource;
    }

    @Override
    public int getType() {
        return SLIDER_TYPE;
    }
}
