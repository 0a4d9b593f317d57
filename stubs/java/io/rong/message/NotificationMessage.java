/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): base of the
 * notification types, which the chat does not show as bubbles
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class NotificationMessage extends MessageContent {
}
