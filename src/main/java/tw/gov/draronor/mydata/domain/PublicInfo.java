/*
 * Carries a response code and a URL, both read back unchanged through getters.
 */
package tw.gov.draronor.mydata.domain;

public class PublicInfo {

    private String code;
    private String message;
    private String url;

    public final String getCode() {
        return code;
    }

    public final String getUrl() {
        return url;
    }
}
