/*
 * Pairs a city string with a region string as a plain data holder.
 */
package tw.gov.draronor.mydata.domain;

public class City {

    private String city;
    private String region;

}
