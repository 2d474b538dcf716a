/*
 * Stand-in for Vivo push's IPushActionListener (Vivo push SDK is not served).
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
