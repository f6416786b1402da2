/*
 * Empty class: no fields, no methods, only the implicit constructor.
 */
package com.calvetra.entity;

public class Ans4aliprepay {
}
