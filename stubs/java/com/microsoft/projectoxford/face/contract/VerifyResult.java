// Stand-in for the Microsoft Face client class com.microsoft.projectoxford.face.contract.VerifyResult (not served).
package com.microsoft.projectoxford.face.contract;

public class VerifyResult {
    public boolean isIdentical;
    public double confidence;
}
