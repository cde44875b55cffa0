package com.beldevia.fnews;

//About page: the Publishers screen and its close controls, with its own layout
public class About extends Publishers {
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.about);
    }
}
