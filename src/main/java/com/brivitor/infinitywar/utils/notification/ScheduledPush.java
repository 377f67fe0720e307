/*
 * One queued local push: its message text and wall-clock fire time in milliseconds.
 */
package com.brivitor.infinitywar.utils.notification;

class ScheduledPush {

    String content;
    Long triggerTime;

}
