/*
 * Wraps a Topic as entity, along with the int topicLike and a list of TopicImages, each holding a
 * single image address. The getters return the stored references, so changes made through them
 * reach this entry.
 */
package com.velvidex.tyj.entry;

import java.util.List;

/**
 * A topic with its images and whether the user liked it.
 */
public class TopicResultEntry extends Result {
    private Topic entity;
    private int topicLike;
    private List<TopicImages> imageList;

    public Topic getEntity() {
        return entity;
    }

    public int getTopicLike() {
        return topicLike;
    }

    public List<TopicImages> getImageList() {
        return imageList;
    }

    public static class TopicImages {
        private String topicImage;

        public String getTopicImage() {
            return topicImage;
        }
    }
}
