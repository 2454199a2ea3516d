/*
 * Bundles the beautify, crop and light edits for one photo; any of them may be null.
 */
package com.ml.jz.bean;

import java.io.Serializable;

public class FilterTransfer implements Serializable {
    public boolean isFiltered;//是否已处理
    public FilterBeautify filterBeautify;
    public FilterCrop filterCrop;
    public FilterLight filterLight;

    public FilterBeautify getFilterBeautify() {
        return filterBeautify;
    }

    public FilterCrop getFilterCrop() {
        return filterCrop;
    }

    public FilterLight getFilterLight() {
        return filterLight;
    }

    public boolean isFiltered() {
        return isFiltered;
    }

    /**
     * Returns true if the beautify type is positive, if any light percentage is nonzero, or if a
     * crop object is present at all. isFiltered plays no part in the answer.
     */
    public boolean needFilter(){
        //美化
        if(filterBeautify != null){
            if(filterBeautify.getType() > 0){
                return true;
            }
        }

        //光感
        if(filterLight != null){
            if(filterLight.needFilter()){
                return true;
            }
        }

        if(filterCrop != null){
            return true;
        }
        return false;
    }

    public void setFilterBeautify(FilterBeautify filterBeautify) {
        this.filterBeautify = filterBeautify;
    }

    public void setFilterCrop(FilterCrop filterCrop) {
        this.filterCrop = filterCrop;
    }

    public void setFilterLight(FilterLight filterLight) {
        this.filterLight = filterLight;
    }

    public void setFiltered(boolean filtered) {
        isFiltered = filtered;
    }
}
