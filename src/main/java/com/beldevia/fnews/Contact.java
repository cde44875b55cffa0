package com.beldevia.fnews;

//Contact page: the Publishers screen and its close controls, with its own layout
public class Contact extends Publishers {
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.contact);
    }
}
