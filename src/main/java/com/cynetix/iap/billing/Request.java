package com.cynetix.iap.billing;

/**
 * A request the client has not sent yet (IapClient.pendingRequest).
 */
final class Request {
}
