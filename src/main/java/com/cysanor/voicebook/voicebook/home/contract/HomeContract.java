/*
 * Declares no members, so it adds no methods to anything that implements it.
 */
package com.cysanor.voicebook.voicebook.home.contract;

public interface HomeContract {
}
