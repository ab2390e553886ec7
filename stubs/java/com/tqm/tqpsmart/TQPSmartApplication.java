package com.tqm.tqpsmart;

/** Stand-in for the TQPSmart service SDK: the type Start holds a field of. */
public class TQPSmartApplication {
}
