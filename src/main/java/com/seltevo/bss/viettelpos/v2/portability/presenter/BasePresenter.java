package com.seltevo.bss.viettelpos.v2.portability.presenter;

/**
 * Base of the presenters that send the back office requests of a screen.
 */
public abstract class BasePresenter {
}
