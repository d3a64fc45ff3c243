package com.ixravo.audiorecorder.server

/** Stand-in for the billing service, which is not rebuilt: no payment goes through, so a purchase answers unpaid. */
object BillingService {
    fun purchase(account: String) = false
}
