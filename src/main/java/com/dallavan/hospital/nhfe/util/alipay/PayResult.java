package com.dallavan.hospital.nhfe.util.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text PayTask.pay returns: resultStatus={9000};result={...};memo={...}. Each value is the text
 * between the braces; a value may itself hold ';' or braces.
 */
public class PayResult {
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        Matcher matcher = PART.matcher(rawResult);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(matcher.group(1))) {
                result = matcher.group(2);
            }
        }
    }

    /** "9000" paid, "8000" being confirmed, anything else failed. */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
