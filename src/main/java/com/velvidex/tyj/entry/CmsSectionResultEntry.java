/*
 * Lists the article sections, each an id, a name and an ifAuthorize code.
 */
package com.velvidex.tyj.entry;

import java.util.List;

/**
 * The article sections.
 */
public class CmsSectionResultEntry extends Result {
    private List<CmsSection> sections;

    public List<CmsSection> getSections() {
        return sections;
    }

    public static class CmsSection {
        private String id;
        private String name;
        /**
         * An Integer here, unlike the int ifAuthorize of CmsInfoDTO, so it can be null and must be
         * checked before unboxing.
         */
        private Integer ifAuthorize;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getIfAuthorize() {
            return ifAuthorize;
        }
    }
}
