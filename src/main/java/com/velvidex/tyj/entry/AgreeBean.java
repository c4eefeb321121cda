/*
 * Reads the agreement state and, when present, the agreement title and body; both parts are
 * read-only.
 */
package com.velvidex.tyj.entry;

/**
 * Agreement state (ifAgree) and, for getAgreementContent, the agreement text in data.
 */
public class AgreeBean extends BaseBean {
    /**
     * A primitive int, so an absent state reads as 0.
     */
    private int ifAgree;
    /**
     * Null when nothing set it, so check before reading the title or body.
     */
    private AgreementDTO data;

    public int getIfAgree() {
        return ifAgree;
    }

    public AgreementDTO getData() {
        return data;
    }

    public static class AgreementDTO {
        private String agreementTitle;
        private String agreementContent;

        public String getAgreementTitle() {
            return agreementTitle;
        }

        public String getAgreementContent() {
            return agreementContent;
        }
    }
}
