package org.O000000o.O000000o;

/**
 * Stand-in for the pay request type that PayInvoker.startPay names; nothing calls a member of it.
 */
public class O000000o {
}
