/*
 * Plain data for the list of today's bank transfers. Each Item keeps three texts (outcome, amount
 * and balance after it), each with an int flag. WeiTuoTransferResultItemView turns each flag into
 * a text colour through StringUtils.getTextColor. Nothing here checks or converts the values; the
 * fields hold whatever the setters were given, with null texts and 0 flags until set.
 */
package com.evtanix.android.weituo.component;

/**
 * The bank transfers booked today, as the transfer page lists them ({@link Item}).
 */
public class WeiTuoTransferResult {

    /** One transfer: its outcome, amount and the balance after it, each with the server's colour. */
    public static class Item {
        private String result;
        /**
         * Each flag goes with the text field just above it; what a value means is left to
         * StringUtils.getTextColor.
         */
        private int resultFlag;
        private String amount;
        private int amountFlag;
        private String balance;
        private int balanceFlag;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public int getResultFlag() {
            return resultFlag;
        }

        public void setResultFlag(int resultFlag) {
            this.resultFlag = resultFlag;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getAmountFlag() {
            return amountFlag;
        }

        public void setAmountFlag(int amountFlag) {
            this.amountFlag = amountFlag;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public int getBalanceFlag() {
            return balanceFlag;
        }

        public void setBalanceFlag(int balanceFlag) {
            this.balanceFlag = balanceFlag;
        }
    }
}
