package com.brivimex.api.commands.repository;

import com.brivimex.api.commands.ServerCommand;

/**
 * <span class="jp">「鍵となる測定」</span>とは、プロジェクトをレイヤー化し、複雑さとタングル度の概算をします。
 * この値は、データリポジトリーから取得された測定単位を使用しています。
 * この測定は、複数のプロジェクトにより緻密な測定の比較を可能とします。
 * トップダウンのレイヤー化方式と依存関係のファンメトリックの概算の計算方法を参照ください。
 * <p>
 * <span class="jp">この測定は、ビューが変更される毎に、データリポジトリからの測定データを更新します。</span>
 * 既定のビューを呼び出す場合、プロジェクトのレイヤー化の評価に使用されるビューのコンテンツは、
 * リポジトリ読み込みツールを使用するか、呼び出し前にSTRUCTUREに対して{@link RestructureCommand restructure}を使用して設定してください。
 * <p>
 * プロジェクトが、空のパッケージをプロジェクトから除外する場合、
 * データリポジトリからの構造データが、ローカルファイルシステムのプロジェクトからの構造データとかならず一致する状態であることを保証
 * するためには、パッケージをファイルシステムから削除してください。
 * また、{@link PopulateProjectCommand populateProject}を呼び出す前に、restructureコマンドを呼び出してください。
 * リポジトリからの測定を成功させるには、リポジトリの空のパッケージと、ビューでのプロジェクトのセクションが一致している必要があります。
 * <p>
 * 「鍵となる測定」は各リリースの傾向の評価に役立ちます。HTMLファイルとして保存することができ、管理層などに見せるサマリーと
 * 履歴全体を通しての進捗状態を示すのに適しています。
 * <span class="jp">この測定は、ビューが変更される毎に、データリポジトリからの測定データを更新します。</span>
 * <p>
 * 「プロジェクトの段落化」コマンドを呼び出す前に、「restructure」コマンドを呼び出します。
 * 「restructure」コマンドを呼び出すことでデータリポからの測定が成功するようにするためには、
 * ビューを編集し、空のレイヤーをファイルシステムから削除する必要があります。
 * 「restructure」コマンドを呼び出すことで、ローカルファイルシステムからのプロジェクトの順序が、
 * データリポジトリからのプロジェクトの順序と一致します。
 */
@Deprecated
public class ReportKeyMeasuresCommand extends ServerCommand {

    /**
     * The repository and depot fields can also come from the structure101.saas.repository and
     * structure101.saas.depot settings.
     */
    public static final String COMMAND_NAME = "report-key-measures";

    /**
     * Name of data repository (see {@link RepositoryMeasureUtil#repository repository} or setting
     * <code>structure101.saas.repository</code>)
     */
    protected String repository;
    /**
     * Name of project for which key measures reported (see {@link RepositoryMeasureUtil#depot
     * depot} or setting <code>structure101.saas.depot</code>)
     */
    protected String depot;
    /**
     * The name of the filename in which you wish the report to be saved
     */
    protected String outFilename;
    /**
     * A boolean specifying whether you wish to explicitly list the architecture cycles
     */
    protected Boolean detailed;

    /**
     * The default constructor
     */
    public ReportKeyMeasuresCommand() {
        super(COMMAND_NAME);
    }

    /**
     * @return Name of data repository (see {@link RepositoryMeasureUtil#repository repository} or
     *         setting <code>structure101.saas.repository</code>)
     */
    public String getRepository() {
        return repository;
    }

    /**
     * @param repository Name of data repository (see {@link RepositoryMeasureUtil#repository
     *            repository} or setting <code>structure101.saas.repository</code>)
     */
    public void setRepository(String repository) {
        this.repository = repository;
    }

    /**
     * @return Name of project for which key measures reported (see
     *         {@link RepositoryMeasureUtil#depot depot} or setting <code>structure101.saas.depot</code>)
     */
    public String getDepot() {
        return depot;
    }

    /**
     * @param depot Name of project for which key measures reported (see
     *            {@link RepositoryMeasureUtil#depot depot} or setting <code>structure101.saas.depot</code>)
     */
    public void setDepot(String depot) {
        this.depot = depot;
    }

    /**
     * @return The name of the filename in which you wish the report to be saved
     */
    public String getOutFilename() {
        return outFilename;
    }

    /**
     * @param outFilename The name of the filename in which you wish the report to be saved
     */
    public void setOutFilename(String outFilename) {
        this.outFilename = outFilename;
    }

    /**
     * @return A boolean specifying whether you wish to explicitly list the architecture cycles
     */
    public Boolean getDetailed() {
        return detailed;
    }

    /**
     * @param detailed A boolean specifying whether you wish to explicitly list the architecture cycles
     */
    public void setDetailed(Boolean detailed) {
        this.detailed = detailed;
    }
}
