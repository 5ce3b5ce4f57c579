/*
 * Holds a title and an image string that are fixed at construction, plus a visibility flag that
 * starts false and is the only field that can change afterwards.
 */
package tw.gov.draronor.mydata.nca.vo;

public final class PririNiaGroupVo {
    private String title;
    private String imgRes;
    private boolean isVis;

    public PririNiaGroupVo(String title, String imgRes) {
        this.title = title;
        this.imgRes = imgRes;
    }

    public final String getImgRes() {
        return this.imgRes;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isVis() {
        return this.isVis;
    }

    public final void setVis(boolean isVis) {
        this.isVis = isVis;
    }
}
