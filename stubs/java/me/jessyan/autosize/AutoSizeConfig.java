// Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan:autosize, JitPack only): keeps the design
// settings; no screen density is adapted.
package me.jessyan.autosize;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private boolean baseOnWidth = true;
    private boolean excludeFontScale;
    private int designHeightInDp;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    /**
     * Any value is accepted here, while the library rejects a design height of zero or less.
     */
    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        this.designHeightInDp = designHeightInDp;
        return this;
    }
}
