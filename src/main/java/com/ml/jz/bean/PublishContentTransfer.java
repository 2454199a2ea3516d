package com.ml.jz.bean;

import java.io.Serializable;

/**
 * The content published with a photo; an upload task carries it along.
 */
public class PublishContentTransfer implements Serializable {
}
