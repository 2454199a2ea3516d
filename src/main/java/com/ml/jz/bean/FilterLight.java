/*
 * Holds the list of light adjustments for one photo and answers whether any of them changes the
 * image. add() replaces the list with picker items, and cloneFilterLight() keeps only the entries
 * with a nonzero percentage.
 */
package com.ml.jz.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterLight implements Serializable {
    public List<FilterLightInfo> filters = new ArrayList<>();

    private void addFilterLightInfo(FilterLightInfo info) {
        filters.add(info);
    }

    public void add(List<FilterLightItem> filterLightItems) {
        filters.clear();
        filters.addAll(filterLightItems);
    }

    public FilterLight cloneFilterLight(){
        FilterLight filterLight = new FilterLight();
        // The result shares these FilterLightInfo objects rather than copying them, so a later
        // edit to an item shows in both lists.
        for(FilterLightInfo filterLightInfo : filters){
            if(filterLightInfo.needFilter()){
                filterLight.addFilterLightInfo(filterLightInfo);
            }
        }
        return filterLight;
    }

    public List<FilterLightInfo> getFilters() {
        return filters;
    }

    public boolean needFilter(){
        for(FilterLightInfo filterLightInfo : filters){
            if(filterLightInfo.needFilter()){
                return true;
            }
        }
        return false;
    }

    public void setFilters(List<FilterLightInfo> filters) {
        this.filters = filters;
    }
}
