package com.cysanor.voicebook.common.okserver.task;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Task queue of a transfer pool; tasks of equal priority, which is all of them here, run in the
 * order they were added.
 */
public class PriorityBlockingQueue<E> extends LinkedBlockingQueue<E> {
}
