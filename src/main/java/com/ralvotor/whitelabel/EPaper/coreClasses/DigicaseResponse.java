package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

/**
 * The reply of v1/digicase/detail: {status, data:{digicase}, error}. The digicase is always made, empty
 * when the reply has no data, so a failed reply still gives readable (empty) fields.
 */
public class DigicaseResponse {
    private final boolean success;
    private final DigicaseData digicaseData;

    public DigicaseResponse(JSONObject response) {
        success = response.optBoolean("status");
        digicaseData = new DigicaseData(response.optJSONObject("data"));
    }

    public boolean isSuccess() {
        return success;
    }

    public DigicaseData getDigicaseData() {
        return digicaseData;
    }
}
