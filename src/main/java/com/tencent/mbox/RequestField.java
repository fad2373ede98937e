package com.tencent.mbox;

/** A name/value pair added to a page request (button or push item "addField"). */
public final class RequestField {
    public String name;
    public String value;

    public RequestField(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
