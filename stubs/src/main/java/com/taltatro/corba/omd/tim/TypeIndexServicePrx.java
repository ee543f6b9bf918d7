package com.taltatro.corba.omd.tim;

/** Stand-in for the platform server's client proxy of this name (not available); no caller invokes a method on it. */
public interface TypeIndexServicePrx {
}
