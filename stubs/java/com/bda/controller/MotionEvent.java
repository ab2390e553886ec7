package com.bda.controller;

/** Stand-in for the MOGA controller SDK's stick event; the axes are read from the Controller. */
public class MotionEvent {
}
