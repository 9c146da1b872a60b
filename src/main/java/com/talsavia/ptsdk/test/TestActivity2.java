/*
 * Empty GrapeBaseActivity subclass; it registers itself as the current activity on create and
 * resume.
 */
package com.talsavia.ptsdk.test;

import com.talsavia.ptsdk.activity.GrapeBaseActivity;

public class TestActivity2 extends GrapeBaseActivity {
}
