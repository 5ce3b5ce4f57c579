/*
 * Carries a response code, a message and a list of function code strings as public fields.
 */
package tw.gov.draronor.mydata.domain;

import java.util.ArrayList;

public class DisableMenuOutput {

    public String code;
    public String message;
    /**
     * Starts as null until assigned, so check it before iterating.
     */
    public ArrayList<String> functionCodeArray;

}
