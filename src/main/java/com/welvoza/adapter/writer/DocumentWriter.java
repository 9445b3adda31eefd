/*
 * Declares a serializable writer that takes a title, accepts Creole content with or without a
 * parameter map, and returns a String from save.
 */
package com.welvoza.adapter.writer;

import java.io.Serializable;
import java.util.Map;

public interface DocumentWriter extends Serializable {
    
    public void init(String title);

    public String getFileExtension();
    
    public void addCreole(String content);
    
    public void addCreole(String creole, Map<String, Object> parameters);
    
    public String save();

}
