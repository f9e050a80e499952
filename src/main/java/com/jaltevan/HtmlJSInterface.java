/*
 * Holds one HTML string and sends each new value to registered Observers; setChanged must come
 * first or notifyObservers sends nothing.
 */
package com.jaltevan;

import java.util.Observable;

public class HtmlJSInterface extends Observable {

    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
        super.setChanged();
        super.notifyObservers(html);
    }
}
