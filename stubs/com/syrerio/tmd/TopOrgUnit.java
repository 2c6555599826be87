// Stand-in for the framework's directory root context.
package com.syrerio.tmd;

public class TopOrgUnit extends DcInstance {
}
