/*
 * Lists one city with the unit codes and site numbers under it.
 */
package tw.gov.draronor.mydata.domain;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RisCity {

    public String city;
    public List<UnitSiteBean> unit_site;

    public static class UnitSiteBean {

        public String unitcode;
        /**
         * An int that reads 0 when never set, unlike the string unitcode beside it.
         */
        public int siteno;
    }
}
