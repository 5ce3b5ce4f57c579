/*
 * Holds three strings, des, img and step, each null until its setter runs. @Keep stops code
 * shrinking from removing or renaming the class or its members.
 */
package tw.gov.draronor.mydata.activity.about.model;

import androidx.annotation.Keep;

@Keep
public final class StepInfo {
    private String des;
    private String img;
    private String step;

    public final String getDes() {
        return this.des;
    }

    public final String getImg() {
        return this.img;
    }

    public final String getStep() {
        return this.step;
    }

    public final void setDes(String des) {
        this.des = des;
    }

    public final void setImg(String img) {
        this.img = img;
    }

    public final void setStep(String step) {
        this.step = step;
    }
}
