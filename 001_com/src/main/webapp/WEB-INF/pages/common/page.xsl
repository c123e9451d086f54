<?xml version="1.0" encoding="UTF-8"?>
<!--
  What the page stylesheets share: each imports this file and sets $title. The frame shows the
  page's project, snapshot and baseline and links the snapshot's views; the templates below show
  each element that the page collectors write, as tables of its attributes.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:variable name="title" select="'Page'"/>

  <xsl:variable name="r" select="/page/response"/>

  <xsl:template match="/">
    <html>
      <head><title><xsl:value-of select="$title"/></title></head>
      <body>
        <h1><xsl:value-of select="$title"/></h1>
        <xsl:if test="$r/@project">
          <p>Project <b><xsl:value-of select="$r/@project"/></b>
            <xsl:if test="$r/@snapshot">, snapshot <b><xsl:value-of select="$r/@snapshot"/></b> (<xsl:value-of select="$r/@snapshot-date"/>)</xsl:if>
            <xsl:if test="$r/@baseline">, baseline <b><xsl:value-of select="$r/@baseline"/></b> (<xsl:value-of select="$r/@baseline-date"/>)</xsl:if>
          </p>
        </xsl:if>
        <xsl:if test="$r/@snapshot">
          <p>
            <a href="summary.html">Summary</a> | <a href="arch.html">Architecture</a> | <a href="archw.html">Worse</a> |
            <a href="archb.html">Better</a> | <a href="matrix.html">Matrix</a> | <a href="sdiffs.html">Structural changes</a> |
            <a href="fdiffs.html">Changed dependencies</a> | <a href="kaloi.html">Offenders</a> | <a href="actions.html">Actions</a> |
            <a href="complexity.html">Complexity</a> | <a href="build.html">Build</a>
          </p>
        </xsl:if>
        <xsl:apply-templates select="*"/>
      </body>
    </html>
  </xsl:template>

  <!-- a table whose columns are the attributes of the first row -->
  <xsl:template name="table">
    <xsl:param name="rows"/>
    <xsl:choose>
      <xsl:when test="$rows">
        <table border="1" cellspacing="0" cellpadding="3">
          <tr><xsl:for-each select="$rows[1]/@*"><th><xsl:value-of select="name()"/></th></xsl:for-each></tr>
          <xsl:for-each select="$rows">
            <xsl:variable name="row" select="."/>
            <tr><xsl:for-each select="$rows[1]/@*"><td><xsl:value-of select="$row/@*[name() = name(current())]"/></td></xsl:for-each></tr>
          </xsl:for-each>
        </table>
      </xsl:when>
      <xsl:otherwise><p>None.</p></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="response">
    <xsl:if test="snapshot">
      <h2>Snapshots</h2>
      <xsl:apply-templates select="." mode="snapshots"/>
    </xsl:if>
    <xsl:apply-templates select="*[not(self::snapshot)]"/>
  </xsl:template>

  <xsl:template match="*" mode="snapshots">
    <table border="1" cellspacing="0" cellpadding="3">
      <tr><th>Snapshot</th><th>Status</th><th>Date</th><th>Size</th><th>Tangled packages</th><th>Biggest class tangle</th><th>Violations</th></tr>
      <xsl:for-each select="snapshot">
        <tr>
          <xsl:variable name="to"><xsl:if test="$r/@snapshot">../</xsl:if><xsl:if test="not($r/@project)"><xsl:value-of select="../@name"/>/</xsl:if></xsl:variable>
          <td><a href="{$to}{@label}/summary.html"><xsl:value-of select="@label"/></a></td>
          <td><xsl:value-of select="@status"/></td>
          <td><xsl:value-of select="@timestamp"/></td>
          <td><xsl:value-of select="@size"/></td>
          <td><xsl:value-of select="hiview/key-measures/@tangled-package"/></td>
          <td><xsl:value-of select="hiview/key-measures/@biggest-class-tangle"/></td>
          <td><xsl:value-of select=".//violations/@total"/></td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="project">
    <h2>Project <a href="{@name}/index.html"><xsl:value-of select="@name"/></a></h2>
    <xsl:call-template name="table"><xsl:with-param name="rows" select="."/></xsl:call-template>
    <xsl:if test="snapshot">
      <h3>Snapshots</h3>
      <xsl:apply-templates select="." mode="snapshots"/>
    </xsl:if>
  </xsl:template>

  <xsl:template match="activity">
    <h2>Published snapshots</h2>
    <xsl:call-template name="table"><xsl:with-param name="rows" select="snapshot"/></xsl:call-template>
  </xsl:template>

  <xsl:template match="architecture">
    <p>Layering diagrams: <xsl:value-of select="@num-diagrams"/></p>
    <xsl:apply-templates select="*"/>
  </xsl:template>

  <xsl:template match="violations">
    <h2>Architecture violations</h2>
    <xsl:call-template name="table"><xsl:with-param name="rows" select="."/></xsl:call-template>
    <xsl:for-each select="diagram">
      <h3>Diagram <xsl:value-of select="@name"/>: <xsl:value-of select="@num-violations"/> violations</h3>
      <p><xsl:value-of select="description"/></p>
      <xsl:call-template name="table"><xsl:with-param name="rows" select="violated-rule"/></xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="flat-diffs">
    <h2>Changed dependencies</h2>
    <table border="1" cellspacing="0" cellpadding="3">
      <tr><th>Node</th><th>Status</th><th>Depends on</th></tr>
      <xsl:for-each select="node">
        <tr>
          <td><xsl:value-of select="@name"/></td>
          <td><xsl:value-of select="@status"/></td>
          <td><xsl:for-each select="edge"><xsl:value-of select="concat(@to, ' (', @status, ')')"/><br/></xsl:for-each></td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="design-changes">
    <h2>Structural changes</h2>
    <xsl:call-template name="table"><xsl:with-param name="rows" select="hinode"/></xsl:call-template>
  </xsl:template>

  <xsl:template match="parent">
    <p>In <xsl:for-each select="path"><xsl:value-of select="@name"/> / </xsl:for-each><b><xsl:value-of select="@name"/></b></p>
  </xsl:template>

  <xsl:template match="matrix">
    <h2>Dependency matrix</h2>
    <table border="1" cellspacing="0" cellpadding="3">
      <tr><th/><th/><xsl:for-each select="row"><th><xsl:value-of select="@index"/></th></xsl:for-each></tr>
      <xsl:for-each select="row">
        <tr>
          <th><xsl:value-of select="@index"/></th><th align="left"><xsl:value-of select="@name"/></th>
          <xsl:for-each select="cell"><td align="right"><xsl:value-of select="@value"/></td></xsl:for-each>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="kaloi">
    <h2>Offenders: <xsl:value-of select="@num-offenders"/></h2>
    <xsl:call-template name="table"><xsl:with-param name="rows" select="*[not(self::worse or self::better or self::new)]"/></xsl:call-template>
    <xsl:for-each select="worse | better | new">
      <h3><xsl:value-of select="name()"/></h3>
      <xsl:call-template name="table"><xsl:with-param name="rows" select="*"/></xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="restructuring">
    <h2>Restructuring action sets</h2>
    <xsl:call-template name="table"><xsl:with-param name="rows" select="action-set"/></xsl:call-template>
  </xsl:template>

  <xsl:template match="model">
    <h2>Model <xsl:value-of select="@local-name"/></h2>
    <xsl:call-template name="table"><xsl:with-param name="rows" select=".//property[@value]"/></xsl:call-template>
  </xsl:template>

  <xsl:template match="nav | param"/>

</xsl:stylesheet>
