package com.peltezo.interfaces;

import java.util.List;

/*
    This is for tipdiscription model for checklist program
 */
public interface IGradeListener<C> {
    /**
     * Get child list of child item type
     *
     * @return List child
     */
    List<C> getChildList();

    /**
     * The method to get the initial expansion state of parent item
     *
     * @return true if initially expanded else false
     */
    boolean isInitiallyExpanded();
}
