package com.syleto.blablasolidarityshopping;

/**
 * Holds the one PublicationFlowData that the screens of a help request or offer fill in step by
 * step. Written in Java so that callers can read it both as the publicationFlowData property and
 * through getPublicationFlowData().
 */
public class PublicationFlowController {

    private final PublicationFlowData publicationFlowData = new PublicationFlowData();

    public PublicationFlowData getPublicationFlowData() {
        return publicationFlowData;
    }
}
