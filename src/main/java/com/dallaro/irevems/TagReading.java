/*
 * Plain holder for one tag reading: tag id, value and log date as strings, each with a getter and
 * setter, plus the SamplingPayload given at construction. buildSamplingJson reads the three
 * strings.
 */
package com.dallaro.irevems;

public class TagReading {

    private String tagId;

    public TagReading(SamplingPayload owner) {
        this.owner = owner;
    }

    final SamplingPayload owner;

    private String value;
    private String dtLogDate;

    public String getValue() {

        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDtLogDate() {
        return dtLogDate;
    }

    public void setDtLogDate(String dtLogDate) {
        this.dtLogDate = dtLogDate;
    }


    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}
