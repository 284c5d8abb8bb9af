package com.ralvotor.whitelabel.awsPush.manager;

/** Part of the AWS push stand-in: a push topic, its ARN and the subscription stored for it ("" when none). */
public class PushTopic {

    private final String topicArn;
    private final String subscription;

    public PushTopic(String topicArn, String subscription) {
        this.topicArn = topicArn;
        this.subscription = subscription;
    }

    public String getTopicArn() {
        return topicArn;
    }

}
