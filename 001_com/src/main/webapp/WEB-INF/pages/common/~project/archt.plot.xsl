<?xml version="1.0" encoding="UTF-8"?>
<!-- The chart of the project's snapshots (ChartDefinition reads it; the .chart page draws it). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="/">
    <chart name="{page/response/@project}" label-x="Snapshot" label-y="Count" values="integer">
      <series name="Violations">
        <xsl:for-each select="page/response/snapshot">
          <entry label="{@label}" date="{@timestamp}" value="{.//violations/@total}"/>
        </xsl:for-each>
      </series>
      <series name="Size">
        <xsl:for-each select="page/response/snapshot">
          <entry label="{@label}" date="{@timestamp}" value="{@size}"/>
        </xsl:for-each>
      </series>
    </chart>
  </xsl:template>
</xsl:stylesheet>
