/*
 * A light adjustment as shown in the picker, adding a name, an icon, a selection flag and an
 * eleven-mark seek bar scale. setSeekBarIndex converts the bar position into the inherited
 * percentage. cloneFilterLight copies only the type and percentage into a plain FilterLightInfo.
 */
package com.ml.jz.bean;

public class FilterLightItem extends FilterLightInfo {
    public boolean isSelected;//是否已选择
    public String name;//名称
    public int iconResId;//默认资源文件
    public int seekBarMarksNum;//seekBar 刻度数
    public int seekBarCenterIndex;//seekBar 中间刻度
    public int seekBarIndex;

    public FilterLightItem(int type, String name, int iconResId){
        super(type);
        this.name = name;
        this.iconResId = iconResId;
    }

    private void calPercentage(){
        // Centered scale: with center 5, index 8 gives (8-5)*100/5 = 60, and index 0 gives -100.
        if(seekBarCenterIndex > 0){
            this.setPercentage(Math.round((seekBarIndex - seekBarCenterIndex) * 100f /seekBarCenterIndex));
        }else{
            // One-sided scale: with 11 marks, index 3 gives 3*100/10 = 30, and index 10 gives 100.
            this.setPercentage(Math.round(seekBarIndex * 100f /(seekBarMarksNum - 1)));//Math.round四舍五入
        }

    }

    public FilterLightInfo cloneFilterLight(){
        FilterLightInfo newInfo = new FilterLightInfo(getType());
        newInfo.setPercentage(this.getPercentage());
        return newInfo;
    }

    /**
     * The fill methods set the scale without recomputing the percentage, which keeps its previous
     * value until setSeekBarIndex is called.
     */
    public void fillSeekBarOf11(){
        seekBarCenterIndex = 0;
        seekBarIndex = 0;
        seekBarMarksNum = 11;
    }

    public void fillSeekBarOf11Center(){
        seekBarCenterIndex = 5;
        seekBarIndex = 5;
        seekBarMarksNum = 11;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public int getSeekBarCenterIndex() {
        return seekBarCenterIndex;
    }

    public int getSeekBarIndex() {
        return seekBarIndex;
    }

    public int getSeekBarMarksNum() {
        return seekBarMarksNum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeekBarIndex(int seekBarIndex) {
        this.seekBarIndex = seekBarIndex;
        calPercentage();
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
