/*
 * Seven weekdays; TimeTable maps JSON day numbers 0 to 6 onto them by ordinal.
 */
package com.selvatec.model;

public enum DayType {MON, TUE, WED, THUR, FRI, SAT, SUN }
