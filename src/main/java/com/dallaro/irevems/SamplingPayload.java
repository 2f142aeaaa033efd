/*
 * Holds the readings to upload and turns them into the request body. buildSamplingJson wraps each
 * TagReading's id, value and log date in a "Tag" array, adds the user name and nests both under
 * "Sampling". The result looks like
 * {"Sampling":{"Tag":[{"Tag_Id":..,"Value":..,"Dtlogdate":..}],"Username":..}}, and the method
 * returns null on JSONException.
 */
package com.dallaro.irevems;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SamplingPayload {

    /**
     * This is a raw list; buildSamplingJson casts each element to TagReading.
     */
    private List tags;

    public List getTags() {
        return tags;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    public static String buildSamplingJson(SamplingPayload payload, String userName) {
        JSONObject Sampling;

        try {
            Sampling = new JSONObject();

            JSONArray Tag = new JSONArray();

            for (TagReading tagReading : (List<TagReading>) payload.getTags()) {
                JSONObject TagObject = new JSONObject();
                TagObject.put("Tag_Id", tagReading.getTagId());
                TagObject.put("Value", tagReading.getValue());
                TagObject.put("Dtlogdate", tagReading.getDtLogDate());
                Tag.put(TagObject);
            }

            Sampling.put("Tag", Tag);
            Sampling.put("Username", userName);

            JSONObject JSONSampling = new JSONObject();

            JSONSampling.put("Sampling", Sampling);
            return JSONSampling.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

}
