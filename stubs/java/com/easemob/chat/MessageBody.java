package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's message body, which no registry serves: the common type of
 * the text and image bodies.
 */
public abstract class MessageBody {
}
