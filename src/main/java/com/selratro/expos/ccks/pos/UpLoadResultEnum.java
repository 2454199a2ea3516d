/*
 * Pairs each upload outcome with a display label and a string code, "0" for success and "1" for
 * failure.
 */
package com.selratro.expos.ccks.pos;

@Deprecated
public enum  UpLoadResultEnum {
    SUCCESS("上传交易记录成功","0"),
    FAILED("上传交易记录失败","1");
    public String name;

    public String index;

    UpLoadResultEnum(String name,String index) {
        this.name = name;
        this.index = index;

    }

    /**
     * Scans values() in declaration order and returns the label of the first constant whose code
     * equals the argument. An unknown or null code returns null.
     */
    public static String getName(String index) {
        for (UpLoadResultEnum ulre : UpLoadResultEnum.values()) {
            if (ulre.getIndex().equals(index)) {
                return ulre.name;
            }
        }
        return null;
    }
    public String getIndex(){
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
