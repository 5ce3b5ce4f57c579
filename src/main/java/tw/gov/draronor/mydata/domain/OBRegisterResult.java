/*
 * Holds a response code and message plus case details: case id, apply date and time, status,
 * applicant contacts and site name.
 */
package tw.gov.draronor.mydata.domain;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the serialization runtime derives one from the class shape,
 * so adding or removing a field changes it.
 */
public class OBRegisterResult implements Serializable {

    public String code;
    public String message;

    /**
     * These ten fields start as empty strings. A fresh instance therefore reads "" for caseId but
     * null for code and message.
     */
    public String applyTypeName="";
    public String caseId="";
    public String applyDate="";
    public String applyTime="";
    public String status="";
    public String applyPersonId="";
    public String applyLandPhone="";
    public String applyCellPhone="";
    public String applyEmail="";
    public String siteName="" ;
}
